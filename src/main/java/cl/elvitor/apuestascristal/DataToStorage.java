/*
 * Holds the session values that CallApi reads when building requests and fills in after device
 * registration and login: device id, user id, login method and API token.
 */
package cl.elvitor.apuestascristal;

public class DataToStorage {
	private String deviceId;
	private int idUser;
	private String login;
	private String api_token;
	
	/**
	 * Leaves the strings null and idUser 0 until setters run.
	 */
	public DataToStorage() {};
	
	public DataToStorage(String deviceId, int idUser, String login, String api_token) {
		this.deviceId = deviceId;
		this.idUser = idUser;
		this.login = login;
		this.api_token = api_token;
	}
	
	public String getDeviceId() {
		return this.deviceId;
	}
	
	public void setLogin(String login) {
		this.login = login;
	}
	
	public String getLogin() {
		return this.login;
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public int getIdUser() {
		return this.idUser;
	}
	
	public void setIdUser(int idUser) {
		this.idUser = idUser;
	}
	
	public String getApi_token() {
		return this.api_token;
	}
	
	public void setApi_token(String api_token) {
		this.api_token = api_token;
	}
	
	public String toString() {
		// Multi-line dump of all four fields, the API token included.
		String resp = "Api Token = " + this.api_token + "\nDevice ID = " + this.deviceId + "\nUser ID = " + this.idUser + "\nLogin = " + this.login + "\n";
		return resp;
	}
}
