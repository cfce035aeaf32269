/*
 * Declares one package-private Authorization string field, with no accessors.
 */
package com.priridex.park.bean.charge;

public class TeldQrHeader{

    String Authorization;
}
