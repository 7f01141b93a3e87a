/*
 * Callback interface through which implementers receive a string output when operations finish.
 */
package cl.elvitor.apuestascristal;

public interface AsyncResponse {
	void processFinish(String output);
	void deleteProcess(String output);
	void getProcess(String output);
	void postProcess(String output);
	void putProcess(String output);
}
