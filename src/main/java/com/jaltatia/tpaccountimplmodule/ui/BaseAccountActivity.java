/*
 * Abstract subclass of CommonBaseActivity that adds no members of its own.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;

public abstract class BaseAccountActivity extends CommonBaseActivity {
}
