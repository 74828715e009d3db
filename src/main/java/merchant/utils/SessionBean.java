/*
 * Mutable holder for one session: login flag, user fields, device and app identifiers, a work key
 * and a cookie. MerchantApp creates one instance at start-up and fills the device and app fields
 * through the setters here. toString renders every field for debug logging.
 */
package merchant.utils;

/**
 *This class encapsulates data related to the session for an 
 *authenticated user.
 */
public class SessionBean
{
	private static final String TAG=SessionBean.class.getSimpleName();
    /**
     * Set to false by the constructor.
     */
    private boolean		isLogin;

    private String		token;
    private String		userId;
    private String		userName;
    private String		taccountId;

    // system information
    private String      appType;     //应用类别
    private String		appVersion;  //版本
    private String		appOs;        //操作系统
    
    private String		imei;
    private String		imsi;
    private String      deviceSN;     //设备唯一序列号
    private String      deviceType;   //设备型号
    private String		mac;          //mac地址
    private String      ip;

    private String worKey;    //工作密钥
 
    private String      cookie;       //会话Id

	/**
	 * Only isLogin is assigned explicitly; every String field starts as null.
	 */
	public SessionBean (){
    	isLogin=false;

    }
  
    
    public void setAppType(String appType) {
		this.appType = appType;
	}
	

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}


	public void setAppOs(String appOs) {
		this.appOs = appOs;
	}


	public void setImei(String imei) {
		this.imei = imei;
	}


	public void setImsi(String imsi) {
		this.imsi = imsi;
	}


	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}


	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}


	public void setMac(String mac) {
		this.mac = mac;
	}


	public void setIp(String ip) {
		this.ip = ip;
	}


	public void setCookie(String cookie) {
		this.cookie = cookie;
	}


	@Override
	public String toString() {
		// Every field is printed, identifiers and worKey included; strings are wrapped in quotes,
		// so null prints as 'null' and an empty value as ''.
		return "BaseBean{" +
				"isLogin=" + isLogin +
				", token='" + token + '\'' +
				", userId='" + userId + '\'' +
				", userName='" + userName + '\'' +
				", taccountId='" + taccountId + '\'' +
				", appType='" + appType + '\'' +
				", appVersion='" + appVersion + '\'' +
				", appOs='" + appOs + '\'' +
				", imei='" + imei + '\'' +
				", imsi='" + imsi + '\'' +
				", deviceSN='" + deviceSN + '\'' +
				", deviceType='" + deviceType + '\'' +
				", mac='" + mac + '\'' +
				", ip='" + ip + '\'' +
				", worKey='" + worKey + '\'' +
				", cookie='" + cookie + '\'' +
				'}';
	}
}
