package de.dfki.sawsdlmx.matcher.svm;

import java.io.File;
import java.io.IOException;

/**
 * Contract for a binary classifier: predict answers with a boolean, and getDistance works on the
 * model produced by train or loadTrainedModel.
 */
public interface ISVM {
    
    public void train(TrainingSet ts, AbstractSVMParameters params) throws SVMException;
    
    public AbstractSVMParameters getTrainingParameters();
    
    /**
     * Predict whether the given sample is to be classified 
     * in the trained model
     * @param s The sample to make the prediction on
     * @return True if predicted to be True, false otherwise
     * @throws SVMException
     */
    public boolean predict( Sample s ) throws SVMException;
    
    /**
     * Distance of a sample from the decision boundary
     * of the trained model
     * @param s The sample to make the distance calculation on 
     * @return The distance of the sample
     * @throws SVMException
     */
    public double getDistance( Sample s ) throws SVMException;
    
    /**
     * Perform an n-fold cross validation of the training set
     * on the given training parameters, and return the accuracy of the model on the held out set.
     * To make the folds random, the random seed must be set.    
     * @param ts The training set
     * @param params The training parameters
     * @param nFolds The number of folds
     * @param seed The random seed
     * @return The accuracy of the cross validation 
     * @throws SVMException
     */
    public double nFoldCrossValidation(TrainingSet ts, AbstractSVMParameters params, int nFolds, long seed ) throws SVMException;    
    
    /**
     * Takes the same nFolds and seed as nFoldCrossValidation; the returned parameters have the
     * type that train accepts.
     */
    public AbstractSVMParameters searchModel( TrainingSet ts, ModelSearchSpace searchSpace, int nFolds, long seed) throws SVMException ;
    
    /**
     * Model file I/O throws IOException, not SVMException, so callers handle both kinds of
     * failure.
     */
    public void saveTrainedModel(File outputFile) throws IOException;
    
    public void loadTrainedModel(File modelFile) throws IOException;  
    

}
