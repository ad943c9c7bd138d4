/* Stand-in for the SynerJ framework's skin images (the phone framework is not rebuilt); used as a type only. */
package com.motorola.synerj.ui;

public class SkinImages {
}
