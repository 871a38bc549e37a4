/*
 * Abstract ContentProvider base holding a per-thread Boolean in a ThreadLocal.
 */
package com.ixlerel.dev18615.app830710;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
	private final ThreadLocal<Boolean> inTransaction = new ThreadLocal<Boolean>();
}
