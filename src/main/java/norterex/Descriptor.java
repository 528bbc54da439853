package norterex;

/** Describes what a merge item stands for; merge items with equal descriptors are alike. */
interface Descriptor {
}
