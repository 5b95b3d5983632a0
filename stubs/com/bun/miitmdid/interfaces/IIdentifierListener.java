package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID SDK's result listener (served by no registry). The code only names it
 * to build a reflective proxy; MdidSdkHelper is absent, so the kit reports that OAID is not found.
 */
public interface IIdentifierListener {
}
