/*
 * Holds one user's subscription to an event as three ints (event id, legal-terms flag, push flag);
 * the event list reads 1 as accepted or on, and writes 0 to the push flag on unsubscribe.
 */
package cl.elvitor.apuestascristal;

public class ElementEventoSuscrito {

		private int evento_id=0;
		/**
		 * Only 1 marks the event's terms as accepted; any other value leaves that event's flag
		 * unchanged.
		 */
		private int bases=0;
		private int push_notification=0;
		
		public ElementEventoSuscrito(final int evento_id,final int bases,final int push_notification)
		{
			this.evento_id=evento_id;
			this.bases=bases;
			this.push_notification=push_notification;
		}
		
		public void setEventoID(final int evento_id)
		{
			this.evento_id=evento_id;
		}
		
		public int getEventoID()
		{
			return this.evento_id;
		}
		
		public void setBases(final int bases)
		{
			this.bases=bases;
		}
		
		public int getBases()
		{
			return this.bases;
		}
		
		public void setPushNotification(final int push_notification)
		{
			this.push_notification=push_notification;
		}
		
		public int getPushNotification()
		{
			return this.push_notification;
		}
	
}
