/*
 * Checked exception raised by the similarity code, carrying an optional message or wrapped cause.
 */
package it.welletor.elet.si.urbe.similarity;

public class SimilarityException extends Exception {
    public SimilarityException() {}

    public SimilarityException(String msg) {
        super(msg);
    }

    public SimilarityException(Exception ex) {
        super(ex);
    }


}
