// Stands in for the phone: a sound, a bare type.
package com.nttdocomo.ui;

public class MediaSound
{
}
