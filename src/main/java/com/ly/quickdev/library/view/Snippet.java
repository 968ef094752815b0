/*
 * Declares a class whose main method accepts arguments and does nothing.
 */
package com.ly.quickdev.library.view;

public class Snippet {

	public static void main(String[] args) {
	}
}
