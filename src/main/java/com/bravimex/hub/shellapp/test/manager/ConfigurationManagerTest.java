/*
 * Empty test case that inherits the logged-out SDK setup and defines no tests.
 */
package com.bravimex.hub.shellapp.test.manager;

public class ConfigurationManagerTest extends LogoutedBaseTestCase {

}
