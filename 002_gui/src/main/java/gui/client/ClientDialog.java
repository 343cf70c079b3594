/*
 * Shows a modal dialog that edits one client's name, path, package and proxy flag in place. The
 * settings file is loaded only to get a working directory for the path and package fields. Because
 * the dialog is modal and made visible at the end of construction, the constructor returns only
 * after the user closes it. Callers then read isAccept to learn whether Save wrote the new values
 * into the client.
 */
package gui.client;

import database.AnalyzerSettings;
import database.WSClient;

import gui.WSDLAnalyzer;
import gui.tools.ParameterPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

public class ClientDialog extends JDialog implements ActionListener {

    private JCheckBox useProxy;
    private WSClient wsClient;
    private ParameterPanel paramName;
    private ParameterPanel paramPath;
    private ParameterPanel paramClass;
    /**
     * Stays false unless Save is pressed, so Cancel and closing the window both report that
     * nothing was saved.
     */
    private boolean accept = false;
    private WSDLAnalyzer analyzer;

    public ClientDialog(final WSDLAnalyzer parent, WSClient client) {
        super(parent, "Settings for client " + client.getClientName(), true);
        analyzer = parent;
        wsClient = client;

        // Blocks here until the dialog is disposed, since initGUI ends by showing this modal
        // dialog.
        initGUI();
    }

    /**
     * Only the "save" command copies the fields into the client; any other command, such as
     * "cancel", just closes the dialog. The client object passed in is changed directly, so
     * callers see the edits without reading a copy.
     */
    public void actionPerformed(final ActionEvent e) {
        if (e.getActionCommand().equals("save")) {
            wsClient.setClientName(paramName.getValue());
            wsClient.setClientPackage(paramClass.getValue());
            wsClient.setClientPath(paramPath.getValue());
            wsClient.setUseProxy(useProxy.isSelected());
            accept = true;
        }
        dispose();
    }

    private void initGUI() {
        this.setSize(new Dimension(550, 250));
        AnalyzerSettings settings = new AnalyzerSettings();
        settings.loadSettings();
        String wd = settings.getWorkingDir();
        paramName = new ParameterPanel("Client name ", wsClient.getClientName());
        paramPath = new ParameterPanel("Client path ", wsClient.getClientPath(), wd);
        paramClass = new ParameterPanel("Client package ", wsClient.getClientPackage(), wd);
        JLabel serviceLabel = new JLabel("Service: " + wsClient.getServiceDescription().getServiceName());
        useProxy = new JCheckBox();
        useProxy.setSelected(wsClient.isUseProxy());

        JButton buttonOk = new JButton("Save");
        buttonOk.addActionListener(this);
        buttonOk.setActionCommand("save");

        JButton buttonCancel = new JButton("Cancel");
        buttonCancel.addActionListener(this);
        buttonCancel.setActionCommand("cancel");

        // The option pane stacks these components in order as its message, with the proxy label
        // placed just above its checkbox.
        Object[] array = { paramName, paramPath, paramClass, serviceLabel, new JLabel("Use Proxy"), useProxy };

        Object[] buttons = { buttonOk, buttonCancel };
        // Make this dialog display it.
        JOptionPane optionPane = new JOptionPane(array, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null,
                buttons, buttons[0]);
        // Passing real buttons as the options means clicks reach actionPerformed through the
        // listeners added above, not through the option pane's own value.
        this.setContentPane(optionPane);
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setVisible(true);
    }

    /**
     * Returns the client.
     * 
     * @return the new client
     */
    public WSClient getWsClient() {
        return wsClient;
    }

    /**
     * If true, the client settings were accepted by the user.
     * 
     * @return mark if new settings will be saved
     */
    public boolean isAccept() {
        return accept;
    }
}
