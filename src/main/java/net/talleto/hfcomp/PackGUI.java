/*
 * Lets the user set block size, height tolerance, packing mode and mask, and starts a pack of the
 * main heightfield into the dictionary and grid. Settings are written straight into static
 * HFCompressor fields, which the pack reads. Every settings change resets the dictionary stats to
 * "---" and reports not-ready through the observable; a finished pack shows the dictionary size
 * and unique count and reports ready. Packing runs on its own thread, and its results reach the
 * widgets on the event thread.
 */
package net.talleto.hfcomp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.talleto.hfcomp.i18n.I18n;

public class PackGUI extends JPanel {
    private JComboBox jcbBlockSize;
    private TextFieldDisplay jtfBlockNumber;
    private JButton jbPack;
    private TextFieldDisplay jtfDictSize;
    private TextFieldDisplay jtfUnique;
    private JSlider jsTolerance;
    private JCheckBox jcbTrivialPacking;
    protected TextFieldDisplay jtfTolerance;

    private JMaskGUI mask;
    private PackGUIObservable myObservable;
    // the running pack
    private PackThread packThread;

    public Observable getObservable() {
        return myObservable;
    }
    
    /**
     * Items are only "8", "16" and "32", so the parse cannot fail.
     */
    public int getBlockSize() {
        return Integer.parseInt(jcbBlockSize.getSelectedItem().toString());
    }

    private ActionListener blockNumberChanged = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            updateGridSizeValues();
        }
    };

    private void updateSliderValue() {
        // Slider range 1..256 maps to a threshold in (0, 1]; the default 8 gives 0.03125, shown
        // multiplied by verticalScale, so with a scale of 100 the field reads 3.125.
        HFCompressor.heightDiffThreshold = jsTolerance.getValue() / 256.0;
        jtfTolerance.setText(Double.toString(HFCompressor.heightDiffThreshold * HFCompressor.verticalScale));
        updateGridSizeValues();
    }

    private ChangeListener sliderMoved = new ChangeListener() {
        public void stateChanged(ChangeEvent changeEvent) {
            updateSliderValue();
        }
    };

    private ActionListener packRequested = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            // A click while a pack runs is ignored: that thread fills the dictionary and grid.
            if (packThread != null && packThread.isAlive()) return;
            // The dictionary is emptied and a new grid built at the current grid size before the
            // thread starts, since PackThread reads both through HFCompressor's static fields.
            HFCompressor.clearDictionary();
            HFCompressor.grid = new Grid(HFCompressor.gridSizeX, HFCompressor.gridSizeZ);
            packThread = new PackThread(PackGUI.this);
            packThread.start();
        }
    };

     /**
      * Static nested class with an explicit panel reference. It fills the grid off the event
      * thread, then publishes the stats and the ready state on the event thread.
      */
     static class PackThread extends Thread {
        private final PackGUI packGui;

        PackThread(PackGUI packGui) {
            this.packGui = packGui;
        }

        public void run() {
            HFCompressor.grid.fill(HFCompressor.mainHeightField, HFCompressor.dictionary);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    packGui.jtfDictSize.setText(Integer.toString(HFCompressor.dictionary.size()));
                    packGui.jtfUnique.setText(Integer.toString(HFCompressor.dictionary.countUniqueEntries()));
                    // Ready is announced after both stats fields are set, so observers reacting to
                    // it see the new values.
                    packGui.myObservable.newState(true);
                }
            });
        }
    }

    public PackGUI() {
        super();
        setAlignmentX(JPanel.RIGHT_ALIGNMENT);
        // Starts not ready, so a newState(false) before any pack notifies nobody.
        myObservable = new PackGUIObservable(this,false);

        setBorder(BorderFactory.createTitledBorder(I18n.getResource().getString("PackGUI-Title")));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // Block size & number

        JPanel pPanel = new JPanel();
        pPanel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
        pPanel.setOpaque(false);

        JLabel jlBlockSize = new JLabel(I18n.getResource().getString("PackGUI-BlockSize"));
        pPanel.add(jlBlockSize);
        jcbBlockSize = new JComboBox<String>();
        jcbBlockSize.addItem("8");
        jcbBlockSize.addItem("16");
        jcbBlockSize.addItem("32");
        // Selecting index 0 before the listener is attached leaves HFCompressor.blockSize
        // untouched until updateGridSizeValues first runs.
        jcbBlockSize.setSelectedIndex(0);
        jcbBlockSize.addActionListener(blockNumberChanged);
        jcbBlockSize.setOpaque(false);
        pPanel.add(jcbBlockSize);
        JLabel jlNumBlocks = new JLabel(I18n.getResource().getString("PackGUI-NumBlocks"));
        pPanel.add(jlNumBlocks);
        jtfBlockNumber = new TextFieldDisplay(5);
        jtfBlockNumber.setEditable(false);
        jtfBlockNumber.setOpaque(false);
        pPanel.add(jtfBlockNumber);
        add(pPanel);

        // Tolerance & packing mode
        pPanel = new JPanel();
        pPanel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
        pPanel.setOpaque(false);
        JLabel jlTolerance = new JLabel(I18n.getResource().getString("PackGUI-Tolerence"));
        pPanel.add(jlTolerance);
        jsTolerance = new JSlider(1, 256);
        // The default is also set before the listener, so building the panel does not change
        // HFCompressor.heightDiffThreshold, and the field below shows the threshold already held
        // there.
        jsTolerance.setValue(8);
        jsTolerance.addChangeListener(sliderMoved);
        jsTolerance.setOpaque(false);
        pPanel.add(jsTolerance);
        jtfTolerance = new TextFieldDisplay(8);
        jtfTolerance.setText(Double.toString(HFCompressor.heightDiffThreshold * HFCompressor.verticalScale));
        pPanel.add(jtfTolerance);

        jcbTrivialPacking = new JCheckBox(I18n.getResource().getString("PackGUI-TrivialPacking"));
        jcbTrivialPacking.setOpaque(false);
        jcbTrivialPacking.addActionListener(packComplexityChanged);

        pPanel.add(jcbTrivialPacking);
        
        add(pPanel);
        mask = new JMaskGUI();
        // A mask change recomputes the block count and clears the stats, like the other settings.
        mask.getObservable().addObserver(maskChanged);
        add(mask);
        
        pPanel = new JPanel();
        pPanel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
        pPanel.setOpaque(false);                              

        jbPack = new JButton(I18n.getResource().getString("PackGUI-PackButton"));
        jbPack.addActionListener(packRequested);
        pPanel.add(jbPack);
        pPanel.add(new JLabel(I18n.getResource().getString("PackGUI-DictSize")));
        jtfDictSize = new TextFieldDisplay(5);
        jtfDictSize.setEditable(false);
        // "---" means no pack result matches the current settings.
        jtfDictSize.setText("---");
        pPanel.add(jtfDictSize);
        pPanel.add(new JLabel(I18n.getResource().getString("PackGUI-UniqueEntries")));
        jtfUnique = new TextFieldDisplay(5);
        jtfUnique.setEditable(false);
        jtfUnique.setText("---");
        pPanel.add(jtfUnique);
        add(pPanel);
      
        
    }

    private ActionListener packComplexityChanged = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            HFCompressor.trivialPacking = jcbTrivialPacking.isSelected();
            clearDictionaryStats();
        }
    };

    /**
     * Grid counts come from integer division of the heightfield's pixel size, so leftover pixels
     * form no block: 257 x 257 pixels with block size 16 gives 16 x 16 = 256 blocks. Without a
     * heightfield the old grid sizes stay and only blockSize is updated.
     */
    private void updateGridSizeValues() {
        int blockSize = Integer.parseInt(jcbBlockSize.getSelectedItem().toString());
        HFCompressor.blockSize = blockSize;
        
        if (HFCompressor.mainHeightField != null) {
            HFCompressor.gridSizeX = HFCompressor.mainHeightField.getPixelSizeX()/blockSize;
            HFCompressor.gridSizeZ = HFCompressor.mainHeightField.getPixelSizeZ()/blockSize;
        }
        jtfBlockNumber.setText(Integer.toString(HFCompressor.gridSizeX * HFCompressor.gridSizeZ));
        clearDictionaryStats();
    }

    /**
     * Only the shown stats and the ready flag are reset; the dictionary itself is cleared when the
     * next pack starts.
     */
    private void clearDictionaryStats() {
        jtfDictSize.setText("---");
        jtfUnique.setText("---");
        myObservable.newState(false);
    }

    /**
     * Only the editable controls follow the state; the read-only displays are left alone, and the
     * background colour shows which state is active.
     */
    public void setEnabled(boolean b) {
        setBackground(b ? HFCompressor.lightGray : HFCompressor.darkGray);
        jcbBlockSize.setEnabled(b);
        jbPack.setEnabled(b);
        jsTolerance.setEnabled(b);
        jcbTrivialPacking.setEnabled(b);
        mask.setEnabled(b);
    }

    public Observer getAbilityObserver() {
        return disEnabledObserver;
    }
    
    //refreshes the tolerance and grid size values when notified
    private Observer disEnabledObserver = new Observer() {
        public void update(Observable o, Object obj) {
            // updateSliderValue already ends in updateGridSizeValues, so the grid values are
            // computed twice per notification.
            updateSliderValue();
            updateGridSizeValues();
        }
    };
    
    private Observer maskChanged = new Observer() {
       public void update(Observable o, Object arg) {
         updateGridSizeValues();
       } 
    };

    private static class PackGUIObservable extends Observable {
        private final PackGUI packGui;

        public PackGUIObservable(PackGUI packGui, boolean b) {
            this.packGui = packGui;
            oldReady = b;
        }

        /**
         * Keep track of when we change into a "ready to do things" state.
         */
        private boolean oldReady;

        /**
         * Observers are told only when ready differs from the last state: setChanged is called
         * just then, and notifyObservers without it does nothing. Example: starting from false,
         * the calls true, true notify once, on the switch to true.
         */
        public void newState(boolean ready) {
            if (oldReady != ready) {
                oldReady = ready;
                setChanged();
            }
            notifyObservers(new Boolean(ready));
        }
    }

}
