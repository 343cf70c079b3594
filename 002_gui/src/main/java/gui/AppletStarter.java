/*
 * Starts the main analyzer application with no arguments when the applet initializes.
 */
package gui;

import javax.swing.JApplet;

public class AppletStarter extends JApplet {

    public static void main(String[] args) {
    }

    @Override
    public void init() {
        WSDLAnalyzer.main(new String[0]);
    }

}
