/*
 * Holds the current graph roots, including negated entries that hide a commit and its parents, and
 * splits anchors into visible and hidden for a given lane limit. Subclasses supply the links
 * through collectLinks, the stored roots through loadRoots and the final visible/hidden result
 * through resolveRepo. Each root update and each visibility query builds a fresh LinkIndex through
 * getRootSet. initRoots or updateRoots must set the roots before getRoots or a visibility query,
 * both of which assert that roots exist. Root updates notify change listeners, and a newly added
 * additional root notifies root listeners.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import com.miratra.q.gui.ChangeListener;
import com.miratra.q.gui.ChangeNotifier;

public abstract class GraphRootsModel implements RootSetQuery
{
  private final static Logger2 LOG = LoggerFactory.getLogger("norterex.log.graph.roots");

  private final LogRootSettings settings;
  private final ChangeNotifier changeListeners = new ChangeNotifier();
  private final ChangeNotifier rootListeners = new ChangeNotifier();
  /**
   * Commits added through addAdditionalRoot; as a HashSet, adding the same commit again changes
   * nothing and fires no listener.
   */
  private final Set additionalRoots;

  /**
   * Null until initRoots or updateRoots sets it, which is all hasRoots reports. Every visibility
   * query with a limit also replaces it with a rebuilt set.
   */
  private RootSet currentRoots;

  public abstract GitRepo resolveRepo(RootSet baseRoots, LaneLimit limit, LinkIndex index);

  protected abstract void collectLinks(LaneLimit limit, LinkIndex index);

  protected abstract RootSet loadRoots(LaneLimit previousLimit, LogRootSettings setNames);

  protected GraphRootsModel(LogRootSettings settings)
  {
    this.settings = settings;

    additionalRoots = new HashSet();
  }

  public final synchronized Set getVisibleAnchors(LaneLimit limit)
  {
    // Runs the full visibility computation, which rewrites currentRoots, so even this read changes
    // the model.
    return (Set)computeVisibility(limit).getVisible();
  }


  public final synchronized Set getHiddenAnchors(LaneLimit limit)
  {
    return (Set)computeVisibility(limit).getHidden();
  }


  public final synchronized LinkIndex getRootSet(LaneLimit limit)
  {
    // A new, empty index is created on every call and filled by the subclass, so no two calls
    // share an index.
    if (limit == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    LinkIndex index = new LinkIndex();
    collectLinks(limit, index);
    if (index == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return index;
  }


  /**
   * Initializes the roots only once; later calls have no effect.
   */
  public final synchronized void initRoots(LaneLimit previousLimit)
  {
    if (currentRoots != null)
    {
      return;
    }
    // Without a previous limit there is no link index to filter against, so the roots start empty
    // instead of being loaded.
    if (previousLimit != null)
    {
      RootSet baseRoots = loadRoots(previousLimit, settings);
      LinkIndex index = getRootSet(previousLimit);
      // There are no required anchors at start, so an empty set is passed.
      currentRoots = filterRoots(baseRoots, index, Collections.emptySet());
    }
    else
    {
      currentRoots = RootSet.EMPTY;
    }
  }


  public final synchronized boolean hasRoots()
  {
    return currentRoots != null;
  }


  public final synchronized RootSet getRoots()
  {
    // Guards that initRoots or updateRoots has already run.
    Assertions.check(currentRoots);
    RootSet result = currentRoots;
    if (result == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }


  public final synchronized void updateRoots(RootSet newRoots, LaneLimit currentLimit, Set requiredAnchors)
  {
    if (newRoots == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (requiredAnchors == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    LinkIndex index = null;
    // With no limit the index stays null, and filterRoots then returns newRoots unchanged.
    if (currentLimit != null)
    {
      index = getRootSet(currentLimit);
    }
    currentRoots = filterRoots(newRoots, index, requiredAnchors);
    // Fires after the roots are replaced, so listeners see the new set; it fires on every update,
    // even when the roots are unchanged.
    changeListeners.fire(this);

    if (LOG.isDebugEnabled())
    {
      LOG.debug("New roots: " + newRoots + ";forceVisibleAnchors=" + requiredAnchors + ";additionalAnchors=" + additionalRoots);
    }
  }


  public final synchronized Set getAdditionalRoots()
  {
    // Returns a copy, so callers cannot change the model's set, and the copy does not follow later
    // additions.
    return new HashSet(this.additionalRoots);
  }


  public final synchronized boolean addAdditionalRoot(Commit commit)
  {
    if (commit == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    boolean result = additionalRoots.add(commit);
    // Listeners and the log run only when the commit was not already present.
    if (result)
    {
      rootListeners.fire(this);
      LOG.info("Adding additional root " + commit + ". allRoots=" + additionalRoots + ";currentRoots=" + currentRoots);
    }
    return result;
  }


  protected final synchronized RootSet buildRoots(LinkIndex index, String baseRoots)
  {
    if (index == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    /* Collect all known keys and their negated forms */
    Set presets = new HashSet(index.getAllKeys());
    for (Iterator iterator = new HashSet(index.getAllKeys()).iterator(); iterator.hasNext();)
    {
      Presenter presenter = (Presenter)iterator.next();
      presets.add(new NegatedRef(presenter));
    }

    // After parsing, only entries found among the known keys and their negations are kept, so
    // entries naming unknown keys are dropped. Example: with the single key A, text naming A and
    // the negation of B keeps only A.
    RootSet roots = RootSet.parse(baseRoots, presets);
    Set result = new HashSet();
    for (Iterator iterator = roots.getItems().iterator(); iterator.hasNext();)
    {
      Presenter presenter = (Presenter)iterator.next();
      if (presets.contains(presenter))
      {
        result.add(presenter);
      }
    }
    // An empty match returns the shared RootSet.EMPTY rather than a new empty set.
    if (result.isEmpty())
    {
      RootSet rootSet = RootSet.EMPTY;
      if (rootSet == null)
      {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      return rootSet;
    }

    RootSet result2 = RootSet.of(result);
    if (result2 == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result2;
  }


  public final void addChangeListener(ChangeListener listener)
  {
    if (listener == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    changeListeners.addListener(listener);
  }


  public final void addRootListener(ChangeListener listener)
  {
    if (listener == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    rootListeners.addListener(listener);
  }


  /**
   * Keeps the current roots that are still known, and treats each negated root as hiding its inner
   * entry and that entry's parents. Adds a negation for every other key that has parents, none of
   * them a kept positive root. Then it replaces currentRoots, removes hidden keys from the
   * positive roots, and hands the filtered result to resolveRepo.
   */
  private GitRepo computeVisibility(LaneLimit limit)
  {
    Assertions.check(currentRoots);

    if (limit == null)
    {
      // Without a limit there is no index, so both sets are empty and currentRoots is left
      // untouched.
      return new GitRepo(Collections.emptySet(), Collections.emptySet());
    }

    LinkIndex index = getRootSet(limit);

    /* Collect keys of all known entries and of their negated forms */
    Set presets = new HashSet();
    for (Iterator iterator = index.getAllKeys().iterator(); iterator.hasNext();)
    {
      Presenter presenter = (Presenter)iterator.next();
      // Membership is tested below with getKey, so keys rather than presenters are stored here,
      // unlike in buildRoots.
      presets.add(presenter.getKey());
      presets.add(new NegatedRef(presenter).getKey());
    }
    Set committedRoots = new HashSet();

    Set hiddenRoots = new HashSet();

    /* Keep only those current roots whose key is still known */
    Set updatedRoots = new HashSet(hiddenRoots);
    for (Iterator iterator = currentRoots.getItems().iterator(); iterator.hasNext();)
    {
      Presenter presenter = (Presenter)iterator.next();

      /* Ignore those that are not known (anymore) */
      if (!presets.contains(presenter.getKey()))
      {
        continue;
      }

      // Gathers every kept entry, positive or negated; it becomes the new currentRoots.
      committedRoots.add(presenter);

      if (presenter instanceof NegatedRef)
      {
        Presenter key = ((NegatedRef)presenter).getInner();
        // Nested negation is not allowed: the inner entry of a negated root must be a plain entry.
        Assertions.check(!(key instanceof NegatedRef));
        hiddenRoots.add(key);
        hiddenRoots.addAll(index.getParentSet(key));
      }
      else
      {
        // Positive roots remain candidates for visibility until hidden entries are removed.
        updatedRoots.add(presenter);
      }
    }

    /* Negate entries none of whose parents is among the kept roots */
    for (Iterator iterator = index.getAllKeys().iterator(); iterator.hasNext(); )
    {
      Presenter rootKey = (Presenter)iterator.next();
      // Kept roots are skipped, and keys without parents never get a negation. Example: key C with
      // parents {P}, where P is not a positive root, adds a negated C; if P is a positive root,
      // nothing is added.
      if (!committedRoots.contains(rootKey))
      {
        Set parentKeys = index.getParentSet(rootKey);
        if (!parentKeys.isEmpty())
        {
          // The flag starts true and turns false as soon as one parent is a kept positive root.
          boolean parentWasFound = true;
          for (Iterator parentIterator = parentKeys.iterator(); parentIterator.hasNext(); )
          {
            Presenter parentKey = (Presenter)parentIterator.next();
            if (updatedRoots.contains(parentKey))
            {
              parentWasFound = false;
              break;
            }
          }
          if (parentWasFound)
          {
            committedRoots.add(new NegatedRef(rootKey));
          }
        }
      }
    }

    // Each visibility query stores the negations just added back into the model, and no listener
    // fires for this change.
    currentRoots = RootSet.of(committedRoots);

    /* Remove entries hidden by negated roots */
    updatedRoots.removeAll(hiddenRoots);

    // The remaining positive roots are filtered without required roots and passed, with the same
    // index, to the subclass.
    return resolveRepo(filterRoots(RootSet.of(updatedRoots), index, Collections.emptySet()), limit, index);
  }


  /**
   * Static, so it only works on its arguments. It copies the items and returns a new RootSet, so
   * the input RootSet is left as it was.
   */
  private static RootSet filterRoots(RootSet roots, LinkIndex visibleLinks, Set requiredRoots)
  {
    if (roots == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (requiredRoots == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (visibleLinks == null)
    {
      // A null index means there is nothing to check against, so the roots pass through unchanged.
      return roots;
    }

    Set rootKeys = roots.getItems();

    /* Drop negated entries whose inner entry equals them or is itself a root */
    Set updatedRoots = new HashSet(rootKeys);
    for (Iterator iterator = rootKeys.iterator(); iterator.hasNext(); )
    {
      Presenter key = (Presenter)iterator.next();
      if (!(key instanceof NegatedRef))
      {
        continue;
      }
      Presenter parentKey = ((NegatedRef)key).getInner();
      if (parentKey.equals(key) || rootKeys.contains(parentKey))
      {
        updatedRoots.remove(key);
      }
      else
      {
        /* If the parents cover the required roots, drop the negated entry and its other non-negated parents */
        Set links = visibleLinks.getParentSet(parentKey);
        if (Lists.containsAll(links, requiredRoots))
        {
          updatedRoots.remove(key);
          for (Iterator parentIterator = links.iterator(); parentIterator.hasNext(); )
          {
            Presenter parent = (Presenter)parentIterator.next();
            // Negated parents and parents that are themselves required are kept.
            if (!(parent instanceof NegatedRef) && !requiredRoots.contains(parent))
            {
              updatedRoots.remove(parent);
            }
          }
        }
      }
    }
    return RootSet.of(updatedRoots);
  }


  @Override
  public Set query(Object params)
  {
    // The parameter is cast to LaneLimit, so any other type throws ClassCastException, while null
    // takes the no-limit path.
    return getVisibleAnchors((LaneLimit)params);
  }
}
