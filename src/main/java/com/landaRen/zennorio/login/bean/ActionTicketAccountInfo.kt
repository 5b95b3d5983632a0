/*
 * An empty class with no properties, constructor parameters or methods.
 */
package com.landaren.zennorio.login.bean

class ActionTicketAccountInfo
