/*
 * Subclass for this package that adds no behavior; onCreate only runs the inherited
 * com.daldavel.jump.MainActivity setup.
 */
package com.daldavel.escapetheape.normal.freefull.olleh.kr.android.common;

import android.os.Bundle;

public class MainActivity extends com.daldavel.jump.MainActivity
{	
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
    }
}
