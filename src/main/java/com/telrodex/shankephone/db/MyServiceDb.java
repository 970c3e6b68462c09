package com.telrodex.shankephone.db;

/**
 * The user's service store handed out by BizApplication.getMyServiceDB(); AddServiceFragment
 * keeps it but reads nothing from it.
 */
public class MyServiceDb {
}
