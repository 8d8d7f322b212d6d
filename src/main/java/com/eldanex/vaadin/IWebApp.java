package com.eldanex.vaadin;

import com.eldanex.common.user.AccountBean;
import com.vaadin.ui.UI;

import java.io.File;
import java.util.Collection;

/**
 * Defines an interface for working with the underlying Web Application / Portal Server
 *
 *
 */
public interface IWebApp {

	enum PROPS {
		SERVICE,
		ISSIGNEDIN,
		PRINCIPAL,
		ISINITED,
		LR_COMPANYID,
		LR_COMMUNITYNAME,
		LR_COMMUNITYID
	};

	enum VISITOR {
		IP,
		UID,
		UA,
		REFERER,
		COOKIESALLOWED,
		BROWSERURL,
		SESSIONID,
		SESSIONTIMEINSEC
	};

	enum PAGE {
		DOMAIN,
		URL
	};

	/**
	 * Pairs with getCookie by name.
	 */
	public void setCookie(String name, String value);

	public String getCookie(String name);

	/**
	 * Upload progress calls setPollInterval and access on the returned UI, so it must be non-null
	 * while uploads run.
	 */
	public UI getApplication();

	public boolean hasHTML5DnD();

	// returns current user object
	public AccountBean getCurrentUser();

	public String getUserIPAddress();

	// returns the UA of the browser
	public String getVisitorUA();

	// returns the session id of the user
	public String getVisitorID();

	// returns referral URL (if known)
	public String getReferer();

	// returns the value of the first parameter with the passed name
	public String getParamFirstValue(String name);

	// returns a collection of parameter values with the passed name
	public Collection<String> getParam(String name);

	/**
	 * Values are stored as Object, so readers of getSessionAttribute cast to the type that was
	 * stored.
	 */
	public void setSessionAttribute(String name, Object value);

	public Object getSessionAttribute(String name);

	public boolean isSignedIn();

	public String getApplicationName();

	public String getCurrentURL();

	public String getDomain();

	/**
	 * Overloaded with a variant that also passes a parameter to the opened module.
	 */
	public void openPage(String module);

	public void openPage(String module, String param);

	public void openFile(File file);

	void printSessionSize();

	void logout(String userid);
	
	void showSpinner();
	
	void hideSpinner();

}
