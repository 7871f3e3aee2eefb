/*
 * Declares no members; all it offers comes from SingleInstanceComponent.
 */
package com.bravimex.message.center.manager;

import com.bravimex.message.center.component.SingleInstanceComponent;

public class DataManager extends SingleInstanceComponent {
}
