// Stands in for the phone: a sound player, a bare type.
package com.nttdocomo.ui;

public class AudioPresenter
{
}
