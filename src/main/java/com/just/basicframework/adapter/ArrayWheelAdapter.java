package com.just.basicframework.adapter;

/**
 * The simple Array wheel adapter
 */
public class ArrayWheelAdapter implements WheelAdapter {

	private int length;
	
    /** The default length */
    public static final int DEFAULT_LENGTH = -1;
	
    private Object items[];

    /**
     * Constructor
     * @param items the items
     */
    public ArrayWheelAdapter(Object items[]) {
        this(items, DEFAULT_LENGTH);
    }
    
    /**
     * Constructor
     * @param items the items
     * @param length the max items length
     */
    public ArrayWheelAdapter(Object items[], int length) {
        this.items = items;
        this.length = length;
    }

    @Override
	public String getItem(int index) {
        // An out-of-range index returns null rather than throwing, so callers must handle null.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
	public int getItemsCount() {
        return items.length;
    }
    
    @Override
	public int getMaximumLength() {
        // Returns the value given at construction; DEFAULT_LENGTH (-1) is used when none is given,
        // and nothing is measured from the items.
        return length;
    }
}
