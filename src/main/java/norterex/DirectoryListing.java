package norterex;

/** How much of a directory is listed. */
enum DirectoryListing {

    /**
     * Declaration order fixes the ordinals, so reordering changes any ordinal-based comparison.
     */
    EMPTY,
    FILES,
    IMMEDIATES_INTENDED,

}
