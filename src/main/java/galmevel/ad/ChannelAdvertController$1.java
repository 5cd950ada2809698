/*
 * An empty Intent subclass that adds no members or behaviour.
 */
package galmevel.ad;

import android.content.Intent;

public class ChannelAdvertController$1 extends Intent {}
