/*
 * Empty Serializable base type for entity classes to extend.
 */
package com.bravimex.message.center.base;

import java.io.Serializable;

public class BaseEntity implements Serializable
{
}
