/*
 * Stand-in for the Getui push SDK's GTCmdMessage (a command result).
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
