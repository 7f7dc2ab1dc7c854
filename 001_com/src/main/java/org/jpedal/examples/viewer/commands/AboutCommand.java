/*
 * Builds an about panel from three stacked rows and hands it to the GUI factory's dialog method.
 * The rows are a left-aligned text label, a centred blue label that passes its mouse events to
 * AboutLinkListener, and a bevelled image. showAbout is the entry point and acts only when it gets
 * no argument values. Every visible string comes from a static table that decode fills when the
 * class loads, by reversing a positional XOR on each character.
 */
package org.jpedal.examples.viewer.commands;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import org.jpedal.gui.GUIFactory;

public class AboutCommand {

    /**
     * Filled once during class initialisation; buildAboutPanel uses index 0 as the icon resource
     * path, 1 as the author label, 2 as the link label and 3 as the dialog title.
     */
    private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };

    public static void showAbout( final Object[] Values, final GUIFactory currentGUI)
    {

        // A non-null array means the command was called with arguments, which this command does
        // not handle, so nothing is shown.
        if (Values == null) {
            AboutCommand.buildAboutPanel(currentGUI);
        }
    }

    /**
     * setup and display the about message panel
     */
    public static void buildAboutPanel( final GUIFactory currentGUI)
    {

        final JPanel aboutPanel = new JPanel();
        final JPanel message = new JPanel();
        // A vertical box puts the author row above the website row.
        message.setLayout(new BoxLayout(message, BoxLayout.Y_AXIS));

        final JPanel authorPlusLicence = new JPanel();
        authorPlusLicence.setLayout(new BoxLayout(authorPlusLicence,
                BoxLayout.X_AXIS));
        authorPlusLicence
                .setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JLabel by = new JLabel(strings[1]);
        by.setAlignmentX(Component.LEFT_ALIGNMENT);

        authorPlusLicence.add(by);

        // Glue after the label takes up the spare width, which keeps the author text at the left
        // edge.
        authorPlusLicence.add(Box.createHorizontalGlue());

        message.add(authorPlusLicence);

        final JPanel website = new JPanel();
        website.setLayout(new BoxLayout(website, BoxLayout.X_AXIS));
        // Glue on both sides of the link label centres it in its row.
        website.add(Box.createHorizontalGlue());

        website.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        final JLabel loc = new JLabel(strings[2]);
        loc.setAlignmentX(Component.LEFT_ALIGNMENT);
        loc.setForeground(Color.blue);
        loc.setHorizontalAlignment(SwingConstants.CENTER);
        // The listener gets both the enclosing about panel and the label it is attached to.
        loc.addMouseListener(new AboutLinkListener(aboutPanel, loc));

        website.add(loc);
        website.add(Box.createHorizontalGlue());

        message.add(website);

        // The image is loaded through this class's getResource, so the path in strings[0] must
        // resolve relative to this class on the classpath.
        final JLabel icon = new JLabel(
                new ImageIcon(AboutCommand.class
                        .getResource(strings[0])));

        icon.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        final JPanel iconPanel = new JPanel();
        iconPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        iconPanel.setLayout(new BoxLayout(iconPanel, BoxLayout.X_AXIS));
        iconPanel.add(Box.createHorizontalGlue());
        iconPanel.add(icon);
        iconPanel.add(Box.createHorizontalGlue());

        // The message rows go above the icon row.
        aboutPanel.setLayout(new BoxLayout(aboutPanel, BoxLayout.Y_AXIS));
        aboutPanel.add(message);
        aboutPanel.add(iconPanel);



        currentGUI.showDialog(aboutPanel, strings[3], -1);
    }

    /**
     * Undoes the XOR encoding of a string constant.
     *
     * @param encoded encoded characters
     * @return String
     */
    private static String decode(final String encoded) {

        // toCharArray returns a new array, so characters can be replaced in place without changing
        // the input string.
        final char[] chars = encoded.toCharArray();

        for (int j = 0; j < chars.length; j++) {

            final int xor;
            // The key repeats every five characters by position: index 7 gives 7 % 5 = 2 and takes
            // the third case's key, while index 5 reuses the key of index 0.
            int z = j % 5;
            switch (z) {
            case 0:
                xor = 0x5A;
                break;
            case 1:
                xor = 0x28;
                break;
            case 2:
                xor = 0x12;
                break;
            case 3:
                xor = 0x57;
                break;
            default:
                xor = 0x01;
                break;
            }

            final char t = chars[j];

            // XOR with the same key undoes itself, so running this loop twice on a string returns
            // the input.
            final char r = (char) ((t) ^ xor);

            chars[j] = r;

        }

        // intern returns the pooled instance, so equal decoded constants share one String object.
        return new String(chars).intern();
    }
}
