/* Stand-in for the UC game SDK's UCLoginFaceType. */
package cn.uc.gamesdk;

public enum UCLoginFaceType {
	USE_WIDGET
}
