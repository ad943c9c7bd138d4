/* Stand-in for the SynerJ framework's form row layout (the phone framework is not rebuilt). */
package com.motorola.synerj.ui.widget;

public class FormItemAdjustments {
}
