package net.alromex.util.icu;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

/**
 *  Abstract class for recognizing a single charset.
 *               Each specific recognizer implements a charset name and a set
 *               of confidence scores for some specific byte data.
 *  
 */
abstract class CharsetRecognizer
{
    /**
     * Get the IANA name of this charset.
     * @return the charset name.
     */
    abstract String getName();

    /**
     * Get the ISO language code for this charset.
     * @return the language code, or <code>null</code> if the language cannot be determined.
     */
    public String getLanguage()
    {
        // Subclasses that can name a language override this; null means it cannot be determined.
        return null;
    }


    /**
     * Test the match of this charset with the input text data
     *         which is obtained via CharsetDetector object.
     *
     * @param det The CharsetDetector, which contains the input text
     *             to be checked for being in this charset.
     * @return    A CharsetMatch object containing details of the match.
     */
    abstract CharsetMatch match(CharsetDetector det);
}
