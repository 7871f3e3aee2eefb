/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.bravimex.hub.crm.pad.event;

public class CustomerRefreshData {

}
