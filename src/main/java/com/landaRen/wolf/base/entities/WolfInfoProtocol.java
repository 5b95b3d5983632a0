package com.landaren.wolf.base.entities;

/**
 * What every stored wolf record has: when it was taken and on which page.
 */
public interface WolfInfoProtocol {

    Long getTime();

    String getPageName();

}
