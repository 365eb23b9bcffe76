/*
 * Keeps one instance in a nested holder class, created when the holder is first used; the private
 * constructor blocks outside instantiation.
 */
package com.mivorio.dev205137.app331619;

public final class Singleton {
	private static final class Holder {
		public static final Singleton INSTANCE = new Singleton();
	}

	private Singleton() {
	}
}
