/* Stand-in for the phone's home screen listener type (the phone framework is not rebuilt); nothing here calls it. */
package com.motorola.synerj.svc.user;

public interface HomeScreenListener {
}
