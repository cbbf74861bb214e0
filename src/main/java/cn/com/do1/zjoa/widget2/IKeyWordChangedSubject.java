package cn.com.do1.zjoa.widget2;

/**
 * Defines an observer pair for keyword changes: a subject keeps IKeyWorkChangedObserver instances
 * and calls their updateLoading.
 */
public interface IKeyWordChangedSubject {

	public static interface IKeyWorkChangedObserver {
		void updateLoading();
	}

	void addObserver(IKeyWorkChangedObserver observer);

	void removeObserver(IKeyWorkChangedObserver observer);
}
