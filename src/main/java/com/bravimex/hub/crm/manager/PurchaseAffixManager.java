/*
 * Component subclass with no fields or methods of its own.
 */
package com.bravimex.hub.crm.manager;

import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

public class PurchaseAffixManager extends BaseComponent {
    
}
