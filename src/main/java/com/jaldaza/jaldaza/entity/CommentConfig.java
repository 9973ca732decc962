/*
 * Bundles a type code with a dynamic, a comment and a dialogue.
 */
package com.jaldaza.jaldaza.entity;

import com.ralrerio.library.entity.XLEntity;

public class CommentConfig  extends XLEntity {
	public int type;

	public DynamicDTO dynamicDTO;
	public DynamicComment dynamicComment;
	public Dialogue dialogue;

}
