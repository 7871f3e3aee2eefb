/*
 * Base for serializable response entities, giving each a nullable Integer rcode from the backend.
 */
package com.bravimex.mshop.entity;

import java.io.Serializable;

public class Entity implements Serializable {

	private static final long serialVersionUID = 8038997178749499086L;

	/**后端返回值code**/
	public Integer rcode;

}
