/*
 * Shows one requirements web service beside a chosen candidate, with a ranking list of all
 * candidates by score percentage. Selecting a ranking row tells the MappingHandler to switch
 * candidate, then rebuilds the split pane from the handler's tree panes. The handler reports tree
 * selections back through selectionChanged, which fills the score panel and selects the mapped
 * partner. The Next, Prev and Best buttons ask the handler to change the mapping of the
 * requirement node it holds as current. Close clears the handler's mappings before disposing, and
 * Save writes the handler's result list to a chosen file.
 */
package gui.mapping;

import database.AnalyzerSettings;
import database.MappingResultList;
import database.WebService;

import gui.WSDLAnalyzer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import matcher.WsdlFileMatcher;

import tools.paintabletree.PaintableTreeNode;
import tools.paintabletree.PaintableTreePane;

public class MappingFrame extends JFrame implements ActionListener,
        MappingSelectionListener, ListSelectionListener {

    private JButton bestButton;
    private JButton closeButton;
    private JButton saveButton;
    private JButton nextButton;
    private JButton prevButton;
    private JButton invokeButton;
    
    private JLabel currentScoreField;
    private JLabel maxScoreField;
    private JLabel currentMappingField;
    private JLabel maxMappingField;
    
    private JLabel currentReqField;
    private JLabel currentCandField;
    
    private JPanel scorePanel;

    private JSplitPane mainSplitPane;
    private JSplitPane jSplitPane1;
    private JSplitPane jSplitPane2;
    private JList mappingList;

    /**
     * Index of the candidate shown, used both for mappingResults and for the ranking rows, which
     * are built in the same order.
     */
    private int mappingResultIndex;

    private MappingResultList mappingResults;

    private BorderLayout myLayout;

    private WebService requirementsDocument;

    private WebService candidateDocument;

    private MappingHandler mappingHandler;

    private PaintableTreePane requirementsTree;

    private PaintableTreePane candidateTree;
    
    private WSDLAnalyzer wsdlViewer;
    
    private boolean selectionLock;
    
  

    /**
     * Starts on candidate 0 and registers as the handler's selection listener before building the
     * GUI, so tree selections reach selectionChanged.
     */
    public MappingFrame(MappingResultList list) {
        super("Mapping results for " + list.getRequirementsDocument().getServiceName());

        mappingResults = list;
        mappingResultIndex = 0;
        
        requirementsDocument = list.getRequirementsDocument();
        candidateDocument = list.getCandidateDocument(0);
        selectionLock = false;
        mappingHandler = new MappingHandler(list);
        mappingHandler.addTreeSelectionListener(this);
        
        initGUI();
        setVisible(true);
    }

    /**
     * Builds the result list from the requirements and candidate services and passes it to the
     * list constructor.
     */
    public MappingFrame(WebService requirements, ArrayList<WebService> candidates, AnalyzerSettings settings) {
	this(new MappingResultList(requirements, candidates));
    }


    public void setViewer(WSDLAnalyzer viewer){
         this.wsdlViewer = viewer;
     }

     /**
      * Sends the result list's mapping log to the analyzer window; unless setViewer was called
      * first, nothing is logged.
      */
     public void logResults(){
         if(wsdlViewer!=null){
             wsdlViewer.log(this.mappingResults.getMappingLog());
         }
     }


    /**
     * Commands are compared as strings, so the action commands set in initGUI must match these
     * literals.
     */
    public void actionPerformed(ActionEvent e) {
        if ("next".equals(e.getActionCommand())) {
            mappingHandler.nextMapping(mappingHandler.getCurrentRequirements());
        }
        if ("prev".equals(e.getActionCommand())) {
            mappingHandler.previousMapping(mappingHandler.getCurrentRequirements());
        }
        "invoke".equals(e.getActionCommand());
        if ("best".equals(e.getActionCommand())) {
            mappingHandler.bestMapping(mappingHandler.getCurrentRequirements());
        }
        if ("close".equals(e.getActionCommand())) {
            mappingHandler.clearAllMappings();
            dispose();
        }
        if ("save".equals(e.getActionCommand())) {
            JFileChooser chooser = new JFileChooser(
                    "Save Mapping");
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	    // Settings are loaded again on each save, so the dialog opens in the working directory
	    // currently configured.
	    AnalyzerSettings settings = new AnalyzerSettings();
	    settings.loadSettings();
            chooser.setCurrentDirectory(new File(settings.getWorkingDir()));
            int returnVal = chooser.showOpenDialog(null);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                MappingHandler.saveMappingList(chooser.getSelectedFile().toURI(),
                        mappingHandler.getMappingResultList());
            }
        }
    }


    private void initGUI() {
        try {
            BorderLayout myLayout = new BorderLayout();
            getContentPane().setLayout(myLayout);
            setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
           

            setMinimumSize(new Dimension(900, 700));
            scorePanel = new JPanel();
            scorePanel.setMaximumSize(new Dimension(840, 100));
            // Three rows of five cells, filled strictly in add order. Row one is Next, blank,
            // Current, Max, blank; row two is Prev, Mapping, current index, max index, blank; row
            // three is Best, Score, current score, max score, Close. Adding or removing one
            // component shifts every later cell.
            GridLayout jPanel1Layout = new GridLayout(3, 5);
            jPanel1Layout.setHgap(50);
            jPanel1Layout.setVgap(5);
            scorePanel.setLayout(jPanel1Layout);
            
            mainSplitPane = new JSplitPane();
            getContentPane().add(mainSplitPane, BorderLayout.CENTER);
            
            JPanel identifierPanel = new JPanel();
            identifierPanel.setLayout(new BoxLayout(identifierPanel, BoxLayout.Y_AXIS));
            this.add(identifierPanel, BorderLayout.NORTH);
            
            // The handler owns the tree panes; keeping references to them lets refreshTrees remove
            // them later.
            mainSplitPane.add(mappingHandler.getRequirementsPane(), "left");
            mainSplitPane.add(mappingHandler.getCandidatePane(), "right");
            requirementsTree = mappingHandler.getRequirementsPane();
            candidateTree = mappingHandler.getCandidatePane();
             
            this.add(scorePanel, BorderLayout.SOUTH);
            
            DefaultListModel list_model = new DefaultListModel();
            for (int i = 0; i < mappingResults.getMappingResultSize(); i++) {
		// Score as a fraction of the maximum; if getMaxMappingScore returns 0, the float division
		// gives NaN or Infinity rather than throwing. For example, 0.123456 becomes 1234.56, is
		// cut to 1234 and is divided back to 12.34.
		float score = (float) mappingResults.getCandidateScore(i) / (float)mappingResults.getMaxMappingScore();               
                // percentage truncated to two decimal places
                float percent = (int) (score * 10000)/(float)100;
                WsdlFileMatcher.logMessage("\nOverall Score: " + percent +" % \n");
                list_model.addElement(percent + " %  \t" + mappingResults.getCandidateDocument(i).getServiceName() + "\t    ");
            }
            // Row i shows candidate i, which valueChanged relies on when it takes the selected row
            // as mappingResultIndex.
            mappingList = new JList(list_model);
            mappingList.addListSelectionListener(this);
            JScrollPane results = new JScrollPane(mappingList);
            mappingList.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder("Ranking"),
                    BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            this.add(results, BorderLayout.EAST);


            nextButton = new JButton();
            nextButton.setText("Next Mapping");
            nextButton.setActionCommand("next");
            nextButton.addActionListener(this);
            prevButton = new JButton();
            prevButton.setText("Prev Mapping");
            prevButton.setActionCommand("prev");
            prevButton.addActionListener(this);
            bestButton = new JButton();
            bestButton.setText("Best Mapping");
            bestButton.setActionCommand("best");
            bestButton.addActionListener(this);
	    
            closeButton = new JButton();
            closeButton.setText("Close");
            closeButton.setActionCommand("close");
            closeButton.addActionListener(this);
          
            saveButton = new JButton();
            saveButton.setText("Save");
            saveButton.setActionCommand("save");
            saveButton.addActionListener(this);

	     invokeButton = new JButton();
             invokeButton.setText("Invoke");
             invokeButton.setActionCommand("invoke");
             invokeButton.addActionListener(this);


            currentScoreField = new JLabel();
            currentScoreField.setText("-");
            maxScoreField = new JLabel();
            maxScoreField.setText("-");
            currentMappingField = new JLabel();
            currentMappingField.setText("-");
            maxMappingField = new JLabel();
            maxMappingField.setText("-");

            scorePanel.add(nextButton);
            scorePanel.add(new JLabel(""));
            scorePanel.add(new JLabel("Current"));
            scorePanel.add(new JLabel("Max"));
            scorePanel.add(new JLabel());
            
            scorePanel.add(prevButton);
            scorePanel.add(new JLabel("Mapping"));
            scorePanel.add(currentMappingField);
            scorePanel.add(maxMappingField);
            
            scorePanel.add(new JLabel());
            
            scorePanel.add(bestButton);
            scorePanel.add(new JLabel("Score"));
            scorePanel.add(currentScoreField);
            scorePanel.add(maxScoreField);
            scorePanel.add(closeButton);

            // These label texts are replaced later by selectionChanged and clearScorePanel.
            currentReqField = new JLabel("Requirements ID: ");
            currentCandField = new JLabel("Candidate ID: ");
            
             
            
             identifierPanel.add(currentReqField);
             identifierPanel.add(currentCandField);

            // pack runs after every component is added, so the frame takes its size from them
            // within the 900x700 minimum.
            this.pack();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps in the tree panes for the current candidate. The old panes and split pane are removed,
     * and the handler's panes are fetched again, titled and placed in a new centre split pane. The
     * handler must already have switched candidate, as valueChanged does by calling
     * setCurrentMapping first.
     */
    public void refreshTrees() {



        if (requirementsTree != null) {
            mainSplitPane.remove(requirementsTree);
        }

        if (candidateTree != null) {
            mainSplitPane.remove(candidateTree);
        }

	remove(mainSplitPane);

         candidateDocument = mappingResults.getCandidateDocument(mappingResultIndex);


	 requirementsTree = mappingHandler.getRequirementsPane();
 requirementsTree.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder("Requirements"),
                    BorderFactory.createEmptyBorder(5, 5, 5, 5)));

         candidateTree = mappingHandler.getCandidatePane();
	 candidateTree.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder("Candidate"),
                    BorderFactory.createEmptyBorder(5, 5, 5, 5)));

         mainSplitPane = new JSplitPane();
         getContentPane().add(mainSplitPane, BorderLayout.CENTER);
         // The "left" and "right" constraints put requirements on the left and the candidate on
         // the right.
         mainSplitPane.add(mappingHandler.getRequirementsPane(), "left");
         mainSplitPane.add(mappingHandler.getCandidatePane(), "right");

	  mainSplitPane.updateUI();
          mainSplitPane.repaint();

         requirementsTree.updateUI();
         candidateTree.updateUI();

         requirementsTree.repaint();
         candidateTree.repaint();

         // pack recomputes the frame size, because the new panes may have different preferred
         // sizes.
         pack();
	 repaint();

    }

    /**
     * Shows the menu on both press and release, because which of the two is the popup trigger
     * depends on the platform.
     */
    private void setComponentPopupMenu(final Component parent,
            final JPopupMenu menu) {
        parent.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    menu.show(parent, e.getX(), e.getY());
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    menu.show(parent, e.getX(), e.getY());
                }
            }
        });
    }

    /**
     * Resets every score and identifier label, used when the candidate changes or a node without a
     * mapping is selected.
     */
    public void clearScorePanel() {
        currentScoreField.setText("-");
        maxScoreField.setText("-");
        currentMappingField.setText("-");
        maxMappingField.setText("-");
        currentReqField.setText("Requirements : ");
        currentCandField.setText("Candidate : ");
    }

    /**
     * Ignores the empty selection (-1) and a reselection of the candidate already shown, so
     * repeated events for one change rebuild the trees once. The handler is switched before
     * refreshTrees reads its panes. The score panel is cleared because the old node selection no
     * longer applies.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (mappingList.getSelectedIndex() >= 0 && mappingList.getSelectedIndex() != mappingResultIndex) {
            mappingResultIndex = mappingList.getSelectedIndex();

	    mappingHandler.setCurrentMapping(mappingResultIndex);
            refreshTrees();
            clearScorePanel();
        }
    }

    // a PaintableTreePane tells us that a new TreeNode has been selected
    // if there is a partner -> mapping fill score Panel with correct details
    public void selectionChanged(JTree source, PaintableTreeNode node) {

        // A null node leaves the labels as they were.
        if (node != null) {
            if (mappingHandler.isMapped(node)) {
			
                currentScoreField.setText(new Integer(mappingHandler.getMapping(
                        node).getScore()).toString());
                // The Max column shows the candidate's overall score, not a per-node maximum.
                maxScoreField.setText(new Integer(mappingResults.getCandidateScore(mappingResultIndex)).toString());
                // The handler's indices are 0-based and are shown 1-based, so index 0 appears as
                // 1.
                currentMappingField.setText(new Integer(
                        mappingHandler.getCurrentMappingIndex(node) + 1).toString());
		currentReqField.setText("Requirements : " + "\t" +  mappingHandler.getNodeIdentifier(node).toString());
                currentCandField.setText("Candidate : " + "\t" + mappingHandler.getNodeIdentifier(mappingHandler.getMappingPartner(node)).toString());
                
                
                // A maximum index of 0 is shown as 1, in line with the 1-based current index.
                int size = mappingHandler.getMaxMappingIndex(node);
                if(size==0){ size = 1;}
                maxMappingField.setText(new Integer(size).toString());
                // Selects the mapped partner in the candidate tree, so both sides of the mapping
                // are highlighted.
                mappingHandler.setCandidateSelected(mappingHandler.getMappingPartner(node));
            } else {
                clearScorePanel();
            }
        }
    }
}
