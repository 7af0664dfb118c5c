/**
 * Makes non-null the default for parameters and return values in service code.
 */
@NonNullApi
package guru.nicks.commons.job.service;

import org.springframework.lang.NonNullApi;
