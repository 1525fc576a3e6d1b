/*
 * Holds custom permission names for cloud messages and maps as string constants.
 */
package com.bravalia.supplement;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.bravalia.supplement.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE = "com.bravalia.supplement.permission.MAPS_RECEIVE";
	}
}
