package com.eldanex.common.user;

/**
 * The signed-in user that IWebApp.getCurrentUser() returns
 */
public class AccountBean {
}
