/*
 * Keeps a default implementation of one interface and returns it from build(). The constructor
 * throws IllegalArgumentException when the class is not an interface or the default does not
 * implement it, so the cast in build() cannot fail.
 */
package com.torderex.mobile.happyvalley.sh.executor;

/**
 * @description 按平台选择接口实现的管家基类：没有为当前平台登记更合适的实现时，使用默认实现
 */
public abstract class PlatformSupportManager<T> {
	private final Class<T> onlyInterface;
	private final T defaultImplementation;

	protected PlatformSupportManager(Class<T> onlyInterface, T defaultImplementation) {
		if (!onlyInterface.isInterface()) {
			throw new IllegalArgumentException();
		}
		if (!onlyInterface.isInstance(defaultImplementation)) {
			throw new IllegalArgumentException();
		}
		this.onlyInterface = onlyInterface;
		this.defaultImplementation = defaultImplementation;
	}

	/** The implementation to use on this platform. */
	public T build() {
		return onlyInterface.cast(defaultImplementation);
	}
}
