/*
 * Builds a left-side sliding menu over a given activity. The menu holds an about link and a
 * four-entry list, and each entry opens an activity through the given context. Entries 1 to 3 also
 * pass their event type. toggle and close let the host activity open and shut the menu.
 */
package cl.elvitor.apuestascristal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

public class MenuClass {

	private SlidingMenu menu;
	private ListView listView;
	private ArrayList<ItemMenu> itemMenu;
	private Typeface typeface;
	private ListMenu li;

	/**
	 * context_ loads the font and starts every activity launched from the menu; activity is the
	 * screen the menu is attached to.
	 */
	public MenuClass(final Context context_, Activity activity) {
		menu = new SlidingMenu(context_);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		// SLIDING_CONTENT slides the activity's content view rather than the whole window.
		menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_layout);
		typeface = Typeface.createFromAsset(context_.getAssets(),
				"fonts/bebasneue.ttf");

		TextView acercaDe = (TextView) menu.findViewById(R.id.menu_acercade);
		acercaDe.setTypeface(this.typeface);
		acercaDe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context_, AcercaDeActivity.class);
				context_.startActivity(i);
			}

		});

		listView = (ListView) menu.findViewById(R.id.list_menu);

		// Ids run from 1 to 4. Entries 2 and 3 open the same EventosActivity and are told apart
		// only by their type, "futuro" or "anterior"; entry 4 has an empty type.
		itemMenu = new ArrayList<ItemMenu>();
		itemMenu.add(new ItemMenu(1, "Juegos Actuales",
				EventosActualesActivity.class, "actual"));
		itemMenu.add(new ItemMenu(2, "Futuros Juegos", EventosActivity.class,
				"futuro"));
		itemMenu.add(new ItemMenu(3, "Juegos Anteriores",
				EventosActivity.class, "anterior"));
		itemMenu.add(new ItemMenu(4, "Lo nuevo en Apuestas Cristaleras",
				UpdateActivity.class, ""));

		// onElement fills each row with its entry's title in the menu font; the adapter receives
		// rows built from R.layout.menu_item.
		li = new ListMenu(context_, R.layout.menu_item, itemMenu) {

			@Override
			public void onElement(Object obj, View view) {
				ItemMenu iMenu = (ItemMenu) obj;
				TextView titulo = (TextView) view
						.findViewById(R.id.text_menu_item);
				titulo.setText(iMenu.getTitulo());
				titulo.setTypeface(MenuClass.this.typeface);
			}
		};

		listView.setAdapter(li);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// The adapter returns ItemMenu objects, so the cast matches the list built above.
				ItemMenu item = (ItemMenu) parent.getItemAtPosition(pos);
				if (!item.getClassName().equals(null)) {
					Intent intent = new Intent(context_, item.getClassName());
					// only the event list entries carry an event type
					if (item.getId() > 0 && item.getId() < 4) {
						intent.putExtra("tipo_evento", item.getTipoEvento());
					}
					context_.startActivity(intent);
				}
			}
		});
	}

	public void toggle() {
		menu.toggle();
	}

	/**
	 * Toggles without animation, and only when the menu is showing, so calling it on a closed menu
	 * never opens it.
	 */
	public void close() {
		if (menu.isMenuShowing())
			menu.toggle(false);
	}

}
