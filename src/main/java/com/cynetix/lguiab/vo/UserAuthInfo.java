package com.cynetix.lguiab.vo;

/**
 * The answer to UserAuth: the common fields only.
 */
public class UserAuthInfo extends MessageInfo {
}
