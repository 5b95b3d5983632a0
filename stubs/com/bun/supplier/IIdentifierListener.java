package com.bun.supplier;

/**
 * Stand-in for the older MSA OAID SDK's result listener (served by no registry). Named only to
 * build a reflective proxy.
 */
public interface IIdentifierListener {
}
