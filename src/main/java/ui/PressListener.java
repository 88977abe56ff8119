package ui;

import input.ButtonListener;

/**
 * The listener of press panels (settings rows, map level nodes). It has the hooks of
 * ButtonListener: onPress on touch down, onRelease on touch up, onClick on a click.
 */
public class PressListener extends ButtonListener {
}
