/*
 * Holds DialogUtil.CustomSpnnier items in mData, which starts as an empty list, so it is non-null
 * after construction.
 */
package com.quarefen.android.insurance.client.bean;

import com.quarefen.android.insurance.client.utils.DialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TriplicateBean implements Serializable{
	public List<DialogUtil.CustomSpnnier> mData = new ArrayList<DialogUtil.CustomSpnnier>();
}
