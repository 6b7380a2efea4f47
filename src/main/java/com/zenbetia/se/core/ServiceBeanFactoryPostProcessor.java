/*
 * Looks up the bean named ServiceBeanPostProcessor once bean definitions are loaded and registers
 * it as a bean post-processor, so it runs on beans the factory creates afterwards.
 */
package com.zenbetia.se.core;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

public class ServiceBeanFactoryPostProcessor implements
		BeanFactoryPostProcessor {

	public void postProcessBeanFactory(
			ConfigurableListableBeanFactory beanFactory) throws BeansException {
		// getBean creates this bean ahead of normal instantiation; the cast throws
		// ClassCastException if it is not a BeanPostProcessor.
		BeanPostProcessor processor= (BeanPostProcessor)beanFactory.getBean("ServiceBeanPostProcessor");
		beanFactory.addBeanPostProcessor(processor);
	}

}
