/*
 * Shows or hides a toolbar inside the given container view.
 */
package com.vellalin.appserver;

import android.view.View;

interface MGToolbarInterface
{
	public void mgShowToolbar(View container);
	public void mgHideToolbar(View container);
}
