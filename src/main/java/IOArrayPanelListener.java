/**
 * Panels call this only for output changes from user edits, with the masked word.
 */
interface IOArrayPanelListener {
    /** Method that will be invoked by the panel when the word has changed.
     *  @param word the updated word.
     */
    void outputWordChanged(long word);
}
