/*
 * An activity whose view, event and data hooks are all empty, so it sets no content layout and
 * loads nothing.
 */
package com.bravimex.mshop.modules.orderlist.ui;

import com.bravimex.mshop.common.intf.ui.BaseActivity;

public class AddOrderAdressActvitity extends BaseActivity
{

	@Override
	public void initView()
	{
	}

	@Override
	public void bindEvents()
	{
	}

	@Override
	protected void initDatas()
	{
	}

}
