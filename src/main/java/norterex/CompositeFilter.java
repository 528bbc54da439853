/*
 * Sends each BranchFilter call on to a fixed list of filters, in constructor order. filter
 * concatenates every filter's results and keeps duplicates; extend goes only to filters that also
 * implement GraphExtender.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Uses composition pattern on filters
 */
public class CompositeFilter implements BranchFilter, GraphExtender {

    /**
     * Fixed-size list of the constructor arguments; with none, every method does nothing and
     * filter returns an empty list.
     */
    private final List<BranchFilter> handlers;

    public CompositeFilter(BranchFilter... filters) {
        this.handlers = Arrays.asList(filters);
    }

    @Override
    public void apply(@NotNull ActionCallback callback) {
        for (BranchFilter handler : this.handlers) {
            handler.apply(callback);
        }
    }

    @Override
    @NotNull
    public List filter(@NotNull List references, @NotNull Set requests, @NotNull GraphRequest graph) throws OperationException {
        List result = new ArrayList();

        // Every filter sees the same unfiltered references, not the previous filter's output.
        for (BranchFilter handler : this.handlers) {
            List partialResult = handler.filter(references, requests, graph);
            result.addAll(partialResult);
        }

        return result;
    }

    @Override
    public void collect(@NotNull List actions, @NotNull ItemCollector collector) {
        for (BranchFilter handler : handlers) {
            handler.collect(actions, collector);
        }
    }

    @Override
    public void extend(Object extensionData, BranchGraph graph) {
        for (BranchFilter handler : handlers) {
            if (handler instanceof GraphExtender) {
                ((GraphExtender) handler).extend(extensionData, graph);
            }
        }
    }
}
