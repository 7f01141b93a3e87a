package cl.elvitor.apuestascristal;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
